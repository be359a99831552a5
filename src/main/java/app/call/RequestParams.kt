package app.call

/**
 * What a [CallFactory] builds a [Call] from; type only.
 */
interface RequestParams
