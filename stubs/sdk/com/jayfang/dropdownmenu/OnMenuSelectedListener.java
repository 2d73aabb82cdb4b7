/*
 * Replacement (stubs/sdk) for the drop-down filter menu library, which no registry serves: the
 * listener that DropDownMenu calls when a row of a column is picked.
 */
package com.jayfang.dropdownmenu;

import android.view.View;

public interface OnMenuSelectedListener {
	void onSelected(View listview, int RowIndex, int ColumnIndex);
}
