/*
 * Runs one of three short BleScanViewModel actions as a coroutine body, chosen by the action code
 * given at construction. Code 0 marks the repository as scanning, sets scanEnabledState to false
 * and restarts the controller's observer. Code 1 stops the repository, and any other code clears
 * the persistence layer's cached data. No body suspends, so each run ends in one pass with Unit.
 */
package app.ble.scan;

import kotlin.jvm.functions.Function2;
import app.pen.coroutine.CoroutineSingletons;

import core.Unit;

import coroutines.context.Continuation;
import coroutines.impl.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import runtime.ResultKt;

public final class PenLaunchLambda extends SuspendLambda implements Function2 {
    // Selects which of the three bodies in invokeSuspend runs.
    public final int action;
    public final BleScanViewModel this$0;

    public PenLaunchLambda(BleScanViewModel bleScanViewModel, Continuation continuation, int i) {
        super(2, continuation);
        this.action = i;
        this.this$0 = bleScanViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create copies the view model and action code into a new instance bound to the given
        // continuation, so each launch runs its own lambda.
        PenLaunchLambda launchLambda = new PenLaunchLambda(this.this$0, continuation, this.action);
        return launchLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a new instance, runs its body at once and returns Unit whatever the body
        // produced.
        PenLaunchLambda lambda = (PenLaunchLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        BleScanViewModel bleScanViewModel = this.this$0;

        switch (this.action) {
            case 0:
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the coroutine resumed with a failure, before any side effect
                // happens.
                ResultKt.throwOnFailure(obj);
                bleScanViewModel.repository.setScanning(true);
                bleScanViewModel.scanEnabledState.setValue(Boolean.FALSE);
                bleScanViewModel.bleController.restartObserver();
                return unit;

            case 1:
                CoroutineSingletons suspended1 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                bleScanViewModel.repository.stop();
                return unit;

            // Every code other than 0 or 1 lands here, negative values included.
            default:
                CoroutineSingletons suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                bleScanViewModel.repository.persistence.clearCachedData();
                return unit;
        }
    }
}
