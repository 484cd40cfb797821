/*
 * Gives typed access to the views of the fragment_read_program layout, so callers avoid looking up
 * ids themselves. inflate builds the view tree from that layout and delegates to bind, which
 * callers may also use directly on an existing tree. bind checks eighteen child ids one after
 * another and either throws, naming the first absent id, or passes every view found to the private
 * constructor. Nothing in the binding changes after construction; it simply keeps the view
 * references, and with them the view tree.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.widget.FensatorToolbar;
import com.fensator.virtualdisplay.widget.LeftViewType;
import com.google.android.material.button.MaterialButton;

public final class FragmentReadProgramBinding implements ViewBinding {
    /**
     * Private root, exposed through getRoot; because it is typed as ConstraintLayout, bind accepts
     * only a tree rooted in that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier3;

    @NonNull
    public final CardView blockProgramFileName;

    @NonNull
    public final MaterialButton changeFolder;

    @NonNull
    public final MaterialButton continueReadProgram;

    @NonNull
    public final View divider;

    /**
     * groupIdle and groupProgress are ConstraintLayout Group helpers; changing the visibility of
     * either applies that visibility to every view it references.
     */
    @NonNull
    public final Group groupIdle;

    @NonNull
    public final Group groupProgress;

    /**
     * Guidelines and the barrier only position other views and draw nothing themselves.
     */
    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final Guideline guidelineLeftProgress;

    @NonNull
    public final Guideline guidelineRightProgress;

    /**
     * Typed as the app's LeftViewType widget; a view of another class under left_view_type makes
     * bind throw ClassCastException at that lookup instead of reporting a missing id.
     */
    @NonNull
    public final LeftViewType leftViewType;

    @NonNull
    public final TextView programFileName;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar progressBar2;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView titleProgress;

    @NonNull
    public final FensatorToolbar toolbar;

    /**
     * Only bind calls this, after confirming every argument is non-null; fields are final, so a
     * binding can never point at a different view later.
     */
    private FragmentReadProgramBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier3, @NonNull CardView blockProgramFileName,
            @NonNull MaterialButton changeFolder, @NonNull MaterialButton continueReadProgram,
            @NonNull View divider, @NonNull Group groupIdle, @NonNull Group groupProgress,
            @NonNull Guideline guideline4, @NonNull Guideline guidelineLeftProgress,
            @NonNull Guideline guidelineRightProgress, @NonNull LeftViewType leftViewType,
            @NonNull TextView programFileName, @NonNull ProgressBar progressBar,
            @NonNull ProgressBar progressBar2, @NonNull TextView subtitle, @NonNull TextView title,
            @NonNull TextView titleProgress, @NonNull FensatorToolbar toolbar) {
        this.rootView = rootView;
        this.barrier3 = barrier3;
        this.blockProgramFileName = blockProgramFileName;
        this.changeFolder = changeFolder;
        this.continueReadProgram = continueReadProgram;
        this.divider = divider;
        this.groupIdle = groupIdle;
        this.groupProgress = groupProgress;
        this.guideline4 = guideline4;
        this.guidelineLeftProgress = guidelineLeftProgress;
        this.guidelineRightProgress = guidelineRightProgress;
        this.leftViewType = leftViewType;
        this.programFileName = programFileName;
        this.progressBar = progressBar;
        this.progressBar2 = progressBar2;
        this.subtitle = subtitle;
        this.title = title;
        this.titleProgress = titleProgress;
        this.toolbar = toolbar;
    }

    /**
     * Yields the view bind was given, which for inflate is the new layout root and never the
     * parent it may have been added to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the layout root gets no container layout parameters and stays detached
     * until the caller adds it somewhere.
     */
    @NonNull
    public static FragmentReadProgramBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReadProgramBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false so the inflater returns the layout root, not the parent; parent, if
        // present, only supplies layout parameters here.
        View root = inflater.inflate(R.layout.fragment_read_program, parent, false);
        // Attachment is done by hand; with attachToParent true, parent must not be null or addView
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id, then breaks out of the labeled block on null, so
     * after any break id identifies the first missing view and later lookups never run.
     */
    @NonNull
    public static FragmentReadProgramBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.barrier3;
            // findChildViewById looks only among rootView's descendants and returns null when none
            // has the id.
            Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
            if (barrier3 == null) {
                break missingId;
            }

            id = R.id.block_program_file_name;
            CardView blockProgramFileName = ViewBindings.findChildViewById(rootView, id);
            if (blockProgramFileName == null) {
                break missingId;
            }

            id = R.id.change_folder;
            MaterialButton changeFolder = ViewBindings.findChildViewById(rootView, id);
            if (changeFolder == null) {
                break missingId;
            }

            id = R.id.continue_read_program;
            MaterialButton continueReadProgram = ViewBindings.findChildViewById(rootView, id);
            if (continueReadProgram == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.group_idle;
            Group groupIdle = ViewBindings.findChildViewById(rootView, id);
            if (groupIdle == null) {
                break missingId;
            }

            id = R.id.group_progress;
            Group groupProgress = ViewBindings.findChildViewById(rootView, id);
            if (groupProgress == null) {
                break missingId;
            }

            id = R.id.guideline4;
            Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
            if (guideline4 == null) {
                break missingId;
            }

            id = R.id.guidelineLeftProgress;
            Guideline guidelineLeftProgress = ViewBindings.findChildViewById(rootView, id);
            if (guidelineLeftProgress == null) {
                break missingId;
            }

            id = R.id.guidelineRightProgress;
            Guideline guidelineRightProgress = ViewBindings.findChildViewById(rootView, id);
            if (guidelineRightProgress == null) {
                break missingId;
            }

            id = R.id.left_view_type;
            LeftViewType leftViewType = ViewBindings.findChildViewById(rootView, id);
            if (leftViewType == null) {
                break missingId;
            }

            id = R.id.program_file_name;
            TextView programFileName = ViewBindings.findChildViewById(rootView, id);
            if (programFileName == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progressBar2;
            ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar2 == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_progress;
            TextView titleProgress = ViewBindings.findChildViewById(rootView, id);
            if (titleProgress == null) {
                break missingId;
            }

            id = R.id.toolbar;
            FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // All eighteen lookups succeeded to get here; casting the root throws
            // ClassCastException if it is not a ConstraintLayout.
            return new FragmentReadProgramBinding((ConstraintLayout) rootView, barrier3,
                    blockProgramFileName, changeFolder, continueReadProgram, divider, groupIdle,
                    groupProgress, guideline4, guidelineLeftProgress, guidelineRightProgress,
                    leftViewType, programFileName, progressBar, progressBar2, subtitle, title,
                    titleProgress, toolbar);
        }
        // Example: if the layout lacks group_idle, the five lookups from barrier3 through divider
        // succeed, the sixth breaks with id set to R.id.group_idle, and getResourceName yields
        // <package>:id/group_idle. Reusing the label's name for this String is legal, as labels
        // live in their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned, so callers can rely on each @NonNull field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
