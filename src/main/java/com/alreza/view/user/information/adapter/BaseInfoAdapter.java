/*
 * Base for the list adapters here. It adds an editMode flag that several subclasses read while
 * binding rows to restyle the last row.
 */
package com.alreza.view.user.information.adapter;

import android.content.Context;

import com.alreza.basics.a.DataListAdapter;

public abstract class BaseInfoAdapter<T> extends DataListAdapter<T> {
    public boolean editMode = false;

    public BaseInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
