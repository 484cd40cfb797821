/*
 * Shows the title of a HelpHeaderItem in the header's only bound TextView. setItem and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings clears the bits
 * under the instance lock and rewrites the title whenever either bit was set. Nothing observable
 * is watched, so the view changes only through those two calls.
 */
package com.fensator.virtualdisplay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemHelpHeaderBindingImpl extends ItemHelpHeaderBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemHelpHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped: 0 is the root LinearLayout and 1 is the title TextView, both found
        // by binding tag since sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemHelpHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the title is written on the first pass, even before any item is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts only id 3; other ids return false, and a value that is not a HelpHeaderItem
            // fails the cast.
            if (3 == variableId) {
                setItem((com.fensator.virtualdisplay.app.help.HelpHeaderItem) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setItem(@Nullable com.fensator.virtualdisplay.app.help.HelpHeaderItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step keeps bits set during binding for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemTitle = 0;
        com.fensator.virtualdisplay.app.help.HelpHeaderItem item = mItem;

        // 0x3 matches either the item bit or the full-rebind bit, so both setItem and
        // invalidateAll lead to a title update.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // itemTitle goes to setText(int), so getTitle supplies a string resource id.
            this.mboundView1.setText(itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
