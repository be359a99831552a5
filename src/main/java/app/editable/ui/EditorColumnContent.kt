/*
 * Lays out a single-line page field above two clickable links for the pager. The field's edits
 * pass through InputFilterHandler, and both link actions are built from the same text state, sheet
 * flag, coroutine scope and pager state.
 */
package app.editable.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.files.DispatchFunction
import kotlinx.coroutines.CoroutineScope

/**
 * The suppression covers the cast of text to MutableState<Any?>, which fits it to the shared
 * InputFilterHandler signature.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun EditorColumnContent(
    text: MutableState<String>,
    pageCountState: State<Int>,
    scope: CoroutineScope,
    sheetVisible: MutableState<Boolean>,
    pagerState: PagerState
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Kind 0 strips every non-digit before writing, so pasting "p12" stores "12".
        // remember(text) reuses one handler while the same state is passed in.
        OutlinedTextField(
            value = text.value,
            onValueChange = remember(text) { InputFilterHandler(text as MutableState<Any?>, 0) },
            modifier = Modifier.fillMaxWidth(),
            label = { DispatchFunction(pageCountState, 1).invoke(currentComposer, 0) },
            singleLine = true
        )

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // Kind 0 navigation hands sheetVisible and false to setFlagValue, clears the field
            // text and launches a scroll to page 0.
            Text(
                text = "第一页",
                modifier = Modifier.clickable(onClick = PageNavigationAction(0, pagerState, sheetVisible, text, scope)),
                color = Color(0xFF1976D2),
                fontSize = 12.sp
            )

            // ButtonClickAction also receives pageCountState, the only input here that carries the
            // page total.
            Text(
                text = "最后一页", modifier = Modifier.clickable(onClick = ButtonClickAction(scope, sheetVisible, text, pagerState, pageCountState)),
                color = Color(0xFF1976D2), fontSize = 12.sp
            )
        }
    }

}
