/*
 * Shows a HelpDataItem in the help row: an icon, a title and a subtitle TextView that has no
 * public field. setItem and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock, and if either bit was
 * set it reads three values from the item and pushes them into the views. No observable fields are
 * watched, so only those two calls cause an update.
 */
package com.fensator.virtualdisplay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemHelpBindingImpl extends ItemHelpBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ItemHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // mapBindings fills four slots: 0 for the root ConstraintLayout, 1 for the icon, 2 for the
        // title and 3 for the subtitle. Because sViewsWithIds is null, every slot is found by its
        // binding tag rather than by view id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The tags were only needed to locate the views and are cleared once the references are
        // stored.
        this.itemHelpIcon.setTag(null);
        this.itemHelpTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Starting with the full-rebind bit makes the first executeBindings fill every view even
        // if setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits, since 0x2 already forces every view
                // to be rewritten.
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
            // Only variable id 3, the item, is known here; any other id returns false so the
            // caller can tell the value was not taken, and a value of the wrong type fails the
            // cast.
            if (3 == variableId) {
                setItem((com.fensator.virtualdisplay.app.help.HelpDataItem) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setItem(@Nullable com.fensator.virtualdisplay.app.help.HelpDataItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 3 that setVariable accepts, so listeners of the item property are
        // notified.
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
            // Reading and zeroing the flags in one locked step means a setItem arriving during
            // binding sets fresh bits for a later pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemSubtitle = 0;
        int itemIcon = 0;
        int itemTitle = 0;
        com.fensator.virtualdisplay.app.help.HelpDataItem item = mItem;

        // 0x3 covers both the item bit and the full-rebind bit; after setItem alone the flags are
        // 0x1, 0x1 & 0x3 is nonzero, and all three views are refreshed.
        if ((dirtyFlags & 0x3L) != 0) {



                // The three values are read only from a non-null item.
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.icon
                    itemIcon = item.getIcon();
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.fensator.virtualdisplay.utils.ViewBindingAdaptersKt.bindSrcCompat(this.itemHelpIcon, itemIcon);
            // Title and subtitle go to the int overload of setText, so the item supplies string
            // resource ids for them.
            this.itemHelpTitle.setText(itemTitle);
            this.mboundView3.setText(itemSubtitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
