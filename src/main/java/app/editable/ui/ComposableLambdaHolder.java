/*
 * Static Compose lambda singletons that wrap the edit screen's composable blocks, each created
 * once when the class initialises so every use shares one instance. Each entry pairs a fixed
 * integer key with a block from EditLambdas, EditComposables or an icon or title singleton. The
 * class is abstract, has no instance state and is used only through these constants.
 */
package app.editable.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Holds composable lambda instances. */
public abstract class ComposableLambdaHolder {
    /**
     * The integer is the key the Compose runtime stores for this lambda's group and matches across
     * recompositions, so changing it alters that identity. false is the tracked flag, so this
     * instance is not tracked for invalidation.
     */
    public static final ComposableLambda Lambda1 = ComposableLambdaKt.composableLambdaInstance(145361117, false, EditLambdas.lambdaB);
    public static final ComposableLambda Lambda2 = ComposableLambdaKt.composableLambdaInstance(-1579247205, false, EditLambdas.lambdaD);
    public static final ComposableLambda Lambda3 = ComposableLambdaKt.composableLambdaInstance(586755905, false, EditLambdas.lambdaE);
    public static final ComposableLambda Lambda4 = ComposableLambdaKt.composableLambdaInstance(-1171639022, false, EditLambdas.lambdaF);
    public static final ComposableLambda Lambda5 = ComposableLambdaKt.composableLambdaInstance(1286404013, false, EditComposables.composableC);
    /**
     * Icon and title blocks come from INSTANCE singletons, so each wrapped block is itself shared.
     */
    public static final ComposableLambda Lambda6 = ComposableLambdaKt.composableLambdaInstance(-247087212, false, BackIconLambda.INSTANCE);
    public static final ComposableLambda Lambda7 = ComposableLambdaKt.composableLambdaInstance(-265849842, false, MoreIconLambda.INSTANCE);
    public static final ComposableLambda Lambda8 = ComposableLambdaKt.composableLambdaInstance(-77932266, false, EditComposables.composableD);
    public static final ComposableLambda Lambda9 = ComposableLambdaKt.composableLambdaInstance(1726709261, false, EditComposables.composableE);
    public static final ComposableLambda Lambda10 = ComposableLambdaKt.composableLambdaInstance(425630864, false, DeleteIconLambda.INSTANCE);
    public static final ComposableLambda Lambda11 = ComposableLambdaKt.composableLambdaInstance(-2022012712, false, EditComposables.composableB);
    public static final ComposableLambda Lambda12 = ComposableLambdaKt.composableLambdaInstance(409772567, false, EditLambdas.lambdaC);
    public static final ComposableLambda Lambda13 = ComposableLambdaKt.composableLambdaInstance(-1168903716, false, SelectColorTitleLambda.INSTANCE);
}
