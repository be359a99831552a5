/*
 * Draws the rename dialog card: a white rounded surface holding a title, a single-line text field
 * bound to nameState, and a right-aligned row with cancel and confirm buttons. Typing writes back
 * through an InputFilterHandler built around nameState. The cancel button runs a StateAction on
 * visibleState, and the confirm button passes saveAction, visibleState and nameState to a
 * DialogActionLambda. The confirm button is enabled only while the current name is not blank, so
 * it never starts a save with an empty or whitespace-only name.
 */
package app.editable.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layout.SpacerHelper
import app.pen.ui.CallbackLambda

@Suppress("UNCHECKED_CAST")
internal class CardSurface(private val nameState: MutableState<String>, private val visibleState: MutableState<Boolean>, private val saveAction: CallbackLambda, private val variant: Int) {
    @Composable
    operator fun invoke() {
        Surface(
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                tonalElevation = 4.dp
        ) {
            Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                Text(
                        text = "重命名",
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The field shows nameState.value directly, so an edit appears only after the
                // change handler writes it back into that state.
                OutlinedTextField(
                        value = nameState.value,
                        onValueChange = remember(nameState) { InputFilterHandler(nameState as MutableState<Any?>, 1) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { ComposableLambdaRegistry.Lambda1.invoke(currentComposer, 0) },
                        singleLine = true
                )
                // Places the 20 dp gap between the field and the buttons through SpacerHelper
                // rather than a plain Spacer.
                SpacerHelper.spacer(20, Modifier)
                Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                ) {
                    // The StateAction is remembered per visibleState so recomposition reuses one
                    // instance, and its invoke reference serves as the click handler.
                    TextButton(
                            onClick = remember(visibleState) { StateAction(visibleState as MutableState<Any?>, 9) }::invoke,
                            content = { ComposableLambdaRegistry.Lambda2.invoke(currentComposer, 0) }
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // This is keyed on all three objects, so replacing any of them gives a new
                    // DialogActionLambda. For example, a name of three spaces is blank and
                    // disables the button, while "a" enables it.
                    Button(
                            onClick = remember(
                                saveAction,
                                nameState,
                                visibleState
                            ) { DialogActionLambda(saveAction, visibleState, nameState, 0) },
                            enabled = nameState.value.isBlank().not(),
                            content = { ComposableLambdaRegistry.Lambda3.invoke(currentComposer, 0) }
                    )
                }
            }
        }
    }
}
