/*
 * A second set of static Compose lambda singletons, each built once at class initialisation from a
 * fixed key and a block from EditLambdas, EditComposables or an icon singleton. Being abstract
 * with only static fields, it is used solely through these constants.
 */
package app.editable.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Holds composable lambda instances. */
public abstract class ComposableLambdaRegistry {
    /**
     * The same construction as in ComposableLambdaHolder applies. The key must stay unchanged for
     * the runtime to match this group across recompositions, and tracked is false.
     */
    public static final ComposableLambda Lambda1 = ComposableLambdaKt.composableLambdaInstance(-1758042045, false, EditComposables.composableF);
    public static final ComposableLambda Lambda2 = ComposableLambdaKt.composableLambdaInstance(-451063780, false, EditLambdas.lambdaG);
    public static final ComposableLambda Lambda3 = ComposableLambdaKt.composableLambdaInstance(833016009, false, EditLambdas.lambdaH);
    public static final ComposableLambda Lambda4 = ComposableLambdaKt.composableLambdaInstance(1603780019, false, EditLambdas.lambdaI);
    public static final ComposableLambda Lambda5 = ComposableLambdaKt.composableLambdaInstance(-2085412495, false, EditLambdas.lambdaJ);
    public static final ComposableLambda Lambda6 = ComposableLambdaKt.composableLambdaInstance(-777806260, false, EditComposables.composableH);
    /**
     * MoreIconComposable and EditIconComposable expose a lowercase instance field rather than
     * INSTANCE; either way one shared block is wrapped.
     */
    public static final ComposableLambda Lambda7 = ComposableLambdaKt.composableLambdaInstance(-613736283, false, MoreIconComposable.instance);
    public static final ComposableLambda Lambda8 = ComposableLambdaKt.composableLambdaInstance(-1926820707, false, EditComposables.composableI);
    public static final ComposableLambda Lambda9 = ComposableLambdaKt.composableLambdaInstance(-1429482566, false, EditIconComposable.instance);
    public static final ComposableLambda Lambda10 = ComposableLambdaKt.composableLambdaInstance(1806177317, false, EditComposables.composableG);
    public static final ComposableLambda Lambda11 = ComposableLambdaKt.composableLambdaInstance(-1288206334, false, DeleteIconLambda2.INSTANCE);
}
