/*
 * Binds the fragment_run_stop layout to ten typed fields so callers use its views without manual
 * id lookups. inflate creates the tree and forwards it to bind; bind can also be called on a tree
 * built elsewhere. bind checks each required id in a fixed order, throws naming the first one not
 * found, and otherwise hands all views to the private constructor, whose fields never change
 * afterwards.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.widget.FensatorToolbar;
import com.fensator.virtualdisplay.widget.LeftViewType;
import com.google.android.material.button.MaterialButton;

public final class FragmentRunStopBinding implements ViewBinding {
    /**
     * Exposed only via getRoot; the ConstraintLayout type means bind rejects roots of any other
     * class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier3;

    @NonNull
    public final TextView controllerState;

    @NonNull
    public final View divider;

    /**
     * A ConstraintLayout Group; a visibility change on groupIdleTime reaches every view it
     * references.
     */
    @NonNull
    public final Group groupIdleTime;

    @NonNull
    public final LeftViewType leftViewType;

    @NonNull
    public final ProgressBar progressReadState;

    @NonNull
    public final MaterialButton runStopButton;

    @NonNull
    public final MaterialButton runWithResetValueButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final FensatorToolbar toolbar;

    /**
     * Called only from bind after every argument passed a null check, so each final field is
     * non-null.
     */
    private FragmentRunStopBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier3,
            @NonNull TextView controllerState, @NonNull View divider, @NonNull Group groupIdleTime,
            @NonNull LeftViewType leftViewType, @NonNull ProgressBar progressReadState,
            @NonNull MaterialButton runStopButton,
            @NonNull MaterialButton runWithResetValueButton, @NonNull TextView title,
            @NonNull FensatorToolbar toolbar) {
        this.rootView = rootView;
        this.barrier3 = barrier3;
        this.controllerState = controllerState;
        this.divider = divider;
        this.groupIdleTime = groupIdleTime;
        this.leftViewType = leftViewType;
        this.progressReadState = progressReadState;
        this.runStopButton = runStopButton;
        this.runWithResetValueButton = runWithResetValueButton;
        this.title = title;
        this.toolbar = toolbar;
    }

    /**
     * Returns the root handed to bind, which for inflate is the inflated layout root, not a
     * parent.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root has no container layout parameters and is attached nowhere until
     * the caller adds it.
     */
    @NonNull
    public static FragmentRunStopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRunStopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching and makes it return the layout root; parent only
        // shapes layout parameters.
        View root = inflater.inflate(R.layout.fragment_run_stop, parent, false);
        // A null parent with attachToParent true throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is updated before each lookup and the labeled block is left on the first null, so id
     * names the first missing view. Example: a layout lacking progress_read_state passes the five
     * lookups before it, breaks with id equal to R.id.progress_read_state, and the exception
     * message ends in <package>:id/progress_read_state.
     */
    @NonNull
    public static FragmentRunStopBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.barrier3;
            // Only rootView's descendants are searched; null means no descendant has this id.
            Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
            if (barrier3 == null) {
                break missingId;
            }

            id = R.id.controller_state;
            TextView controllerState = ViewBindings.findChildViewById(rootView, id);
            if (controllerState == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.group_idle_time;
            Group groupIdleTime = ViewBindings.findChildViewById(rootView, id);
            if (groupIdleTime == null) {
                break missingId;
            }

            id = R.id.left_view_type;
            // A view of another class under left_view_type throws ClassCastException here instead
            // of the missing-view error.
            LeftViewType leftViewType = ViewBindings.findChildViewById(rootView, id);
            if (leftViewType == null) {
                break missingId;
            }

            id = R.id.progress_read_state;
            ProgressBar progressReadState = ViewBindings.findChildViewById(rootView, id);
            if (progressReadState == null) {
                break missingId;
            }

            id = R.id.run_stop_button;
            MaterialButton runStopButton = ViewBindings.findChildViewById(rootView, id);
            if (runStopButton == null) {
                break missingId;
            }

            id = R.id.run_with_reset_value_button;
            MaterialButton runWithResetValueButton = ViewBindings.findChildViewById(rootView, id);
            if (runWithResetValueButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the cast fails with ClassCastException
            // if the root is not a ConstraintLayout.
            return new FragmentRunStopBinding((ConstraintLayout) rootView, barrier3, controllerState,
                    divider, groupIdleTime, leftViewType, progressReadState, runStopButton,
                    runWithResetValueButton, title, toolbar);
        }
        // The String may reuse the label's name because labels occupy a separate namespace in
        // Java.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
