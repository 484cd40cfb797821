/*
 * Binds a Device and a ScanEventListener to a scan row: the name and MAC/RSSI texts come from the
 * device, and the connect button forwards clicks to the listener. Each setter ORs its own bit into
 * mDirtyFlags and requests a rebind. executeBindings takes and clears the bits, refreshes the
 * texts when the device or full-rebind bit is set, and installs the click callback only on a full
 * rebind. The callback routes clicks back into _internalCallbackOnClick, which reads the current
 * listener and device at click time.
 */
package com.fensator.virtualdisplay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fensator.virtualdisplay.R;

public class ItemScanBindingImpl extends ItemScanBinding implements com.fensator.virtualdisplay.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Puts the device image in slot 4 so mapBindings finds it by its view id; nothing is bound
        // to it, which is why its tag is never cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.device_image, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemScanBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root ConstraintLayout, 1 the name, 2 the MAC and signal text, 3 the
        // connect button and 4 the device image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.deviceConnect.setTag(null);
        this.deviceMacSignal.setTag(null);
        this.deviceName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.fensator.virtualdisplay.generated.callback.OnClickListener(this, 1);
        // mCallback1, with source id 1, must exist before this call, because the first
        // executeBindings installs it on the connect button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; on its own it satisfies both the 0x6 text mask and
                // the 0x4 listener mask.
                mDirtyFlags = 0x4L;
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
            // Id 2 selects the event listener and id 1 the device; any other id returns false, and
            // a value of the wrong type fails the cast.
            if (2 == variableId) {
                setEventListener((com.fensator.virtualdisplay.app.scan.ScanEventListener) variable);
        }
            else if (1 == variableId) {
                setDevice((com.fensator.virtualdisplay.domain.model.Device) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setEventListener(@Nullable com.fensator.virtualdisplay.app.scan.ScanEventListener EventListener) {
        this.mEventListener = EventListener;
        // The 0x1 bit is tested by neither mask in executeBindings, so a new listener rewrites no
        // view; the click callback picks it up when it fires.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setDevice(@Nullable com.fensator.virtualdisplay.domain.model.Device Device) {
        this.mDevice = Device;
        // After setDevice alone the flags are 0x2: 0x2 & 0x6 is nonzero, so both texts are
        // refreshed, while 0x2 & 0x4 is zero, so the click listener is not set again.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fensator.virtualdisplay.app.scan.ScanEventListener eventListener = mEventListener;
        java.lang.String deviceName = null;
        com.fensator.virtualdisplay.domain.model.Device device = mDevice;
        java.lang.String deviceMacAndRSSI = null;

        // Device fields are read only from a non-null device; otherwise both strings stay null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (device != null) {
                    // read device.deviceName
                    deviceName = device.getDeviceName();
                    // read device.macAndRSSI
                    deviceMacAndRSSI = device.getMacAndRSSI();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Set only on a full rebind, since the same callback object serves every listener and
            // device.
            this.deviceConnect.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceMacSignal, deviceMacAndRSSI);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, deviceName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // eventListener
        com.fensator.virtualdisplay.app.scan.ScanEventListener eventListener = mEventListener;
        // device
        com.fensator.virtualdisplay.domain.model.Device device = mDevice;
        // eventListener != null
        boolean eventListenerJavaLangObjectNull = false;



        // sourceId is not checked because mCallback1 is the only callback; both fields are read
        // now, so values set after the last rebind are still used.
        eventListenerJavaLangObjectNull = (eventListener) != (null);
        if (eventListenerJavaLangObjectNull) {




            // device may be null and is passed on as is; a null listener means the click does
            // nothing.
            eventListener.onConnectClicked(device);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eventListener
        flag 1 (0x2L): device
        flag 2 (0x4L): null
    flag mapping end*/
}
