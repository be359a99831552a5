package result

import contract.ResultContract

/**
 * The contract and callback registered for one key: the contract parses the result the callback
 * receives.
 */
class CallbackEntry(val contract: ResultContract, val callback: EventCallback)
