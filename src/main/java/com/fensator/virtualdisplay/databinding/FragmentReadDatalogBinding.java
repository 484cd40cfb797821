/*
 * Wraps the fragment_read_datalog layout so callers reach its views through typed final fields
 * instead of repeated id lookups. A caller either calls inflate, which builds the tree and hands
 * it to bind, or calls bind on a tree it already has. bind resolves eighteen child views by id,
 * stops at the first one that is absent and reports its resource name, and otherwise passes every
 * view to the private constructor. A finished binding only holds references and never reassigns
 * them, so the views stay reachable for as long as the binding is.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class FragmentReadDatalogBinding implements ViewBinding {
    /**
     * Kept private and handed out only through getRoot; its declared type means bind accepts only
     * a tree whose root is a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Barrier, Group and Guideline are ConstraintLayout helpers rather than visible widgets; a
     * Group such as groupProgress applies a visibility change to all the views it references at
     * once.
     */
    @NonNull
    public final Barrier barrier3;

    @NonNull
    public final CardView blockPathName;

    @NonNull
    public final LinearLayout cardviewContent;

    @NonNull
    public final MaterialButton changeFolder;

    @NonNull
    public final MaterialButton continueReadDatalog;

    @NonNull
    public final View divider;

    @NonNull
    public final Group groupProgress;

    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final Guideline guidelineLeftProgress;

    @NonNull
    public final Guideline guidelineRightProgress;

    /**
     * Declared as the app's LeftViewType, so if the view under left_view_type has another class,
     * bind fails with ClassCastException at that lookup rather than with the missing-view error.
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
     * Private so every instance comes from bind, which has already null-checked each argument;
     * each field is assigned exactly once here.
     */
    private FragmentReadDatalogBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier3, @NonNull CardView blockPathName,
            @NonNull LinearLayout cardviewContent, @NonNull MaterialButton changeFolder,
            @NonNull MaterialButton continueReadDatalog, @NonNull View divider,
            @NonNull Group groupProgress, @NonNull Guideline guideline4,
            @NonNull Guideline guidelineLeftProgress, @NonNull Guideline guidelineRightProgress,
            @NonNull LeftViewType leftViewType, @NonNull TextView programFileName,
            @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2,
            @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextView titleProgress,
            @NonNull FensatorToolbar toolbar) {
        this.rootView = rootView;
        this.barrier3 = barrier3;
        this.blockPathName = blockPathName;
        this.cardviewContent = cardviewContent;
        this.changeFolder = changeFolder;
        this.continueReadDatalog = continueReadDatalog;
        this.divider = divider;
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
     * Returns the view that bind received; for an instance made by inflate this is the freshly
     * inflated layout root, not any parent it was added to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is
     * attached nowhere; the caller must place it in a hierarchy.
     */
    @NonNull
    public static FragmentReadDatalogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReadDatalogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, so the inflater uses parent only to build layout
        // parameters and returns the layout root itself instead of the parent; attachment happens
        // just below.
        View root = inflater.inflate(R.layout.fragment_read_datalog, parent, false);
        // A true attachToParent with a null parent throws NullPointerException here, before bind
        // runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs the lookups in a fixed order inside the labeled block; id always holds the id of the
     * lookup in progress, so a break leaves it naming the first view that was not found.
     */
    @NonNull
    public static FragmentReadDatalogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.barrier3;
            // findChildViewById searches the views below rootView, not rootView itself, and yields
            // null when no descendant carries the id.
            Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
            if (barrier3 == null) {
                break missingId;
            }

            id = R.id.block_path_name;
            CardView blockPathName = ViewBindings.findChildViewById(rootView, id);
            if (blockPathName == null) {
                break missingId;
            }

            id = R.id.cardview_content;
            LinearLayout cardviewContent = ViewBindings.findChildViewById(rootView, id);
            if (cardviewContent == null) {
                break missingId;
            }

            id = R.id.change_folder;
            MaterialButton changeFolder = ViewBindings.findChildViewById(rootView, id);
            if (changeFolder == null) {
                break missingId;
            }

            id = R.id.continue_read_datalog;
            MaterialButton continueReadDatalog = ViewBindings.findChildViewById(rootView, id);
            if (continueReadDatalog == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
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

            // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException
            // if the root is some other view type.
            return new FragmentReadDatalogBinding((ConstraintLayout) rootView, barrier3,
                    blockPathName, cardviewContent, changeFolder, continueReadDatalog, divider,
                    groupProgress, guideline4, guidelineLeftProgress, guidelineRightProgress,
                    leftViewType, programFileName, progressBar, progressBar2, subtitle, title,
                    titleProgress, toolbar);
        }
        // Converts the failing id to its full resource name. Example: a layout without
        // change_folder passes barrier3, block_path_name and cardview_content, breaks with id
        // equal to R.id.change_folder, and the message ends in <package>:id/change_folder. This
        // String shares the label's name without clashing because Java keeps labels in a separate
        // namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning a partial binding keeps every @NonNull field non-null in
        // any binding that exists.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
