/*
 * Exposes the views of the fragment_share layout as twelve typed final fields. inflate builds the
 * tree from the layout and passes it to bind, and callers holding an existing tree may call bind
 * themselves. bind fetches each required child by id in a set order; the first one missing ends
 * the lookups with an exception naming its resource, while success passes every view to the
 * private constructor. The binding keeps these references unchanged for its lifetime.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.widget.FensatorToolbar;
import com.fensator.virtualdisplay.widget.LeftViewType;
import com.google.android.material.button.MaterialButton;

public final class FragmentShareBinding implements ViewBinding {
    /**
     * Returned only by getRoot; typing it as ConstraintLayout restricts bind to trees with that
     * root class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier3;

    @NonNull
    public final CardView blockProgramFileName;

    @NonNull
    public final MaterialButton changeFile;

    @NonNull
    public final View divider;

    /**
     * groupIdle and groupNoUri are ConstraintLayout Groups; setting either one's visibility
     * applies it to every view that group references.
     */
    @NonNull
    public final Group groupIdle;

    @NonNull
    public final Group groupNoUri;

    /**
     * Declared as the app's LeftViewType, so a differently typed view under left_view_type makes
     * bind throw ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final LeftViewType leftViewType;

    @NonNull
    public final TextView programFileName;

    @NonNull
    public final MaterialButton shareFile;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final FensatorToolbar toolbar;

    /**
     * Reachable only from bind, which has null-checked every argument; all fields are assigned
     * once.
     */
    private FragmentShareBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier3,
            @NonNull CardView blockProgramFileName, @NonNull MaterialButton changeFile,
            @NonNull View divider, @NonNull Group groupIdle, @NonNull Group groupNoUri,
            @NonNull LeftViewType leftViewType, @NonNull TextView programFileName,
            @NonNull MaterialButton shareFile, @NonNull TextView subtitle, @NonNull TextView title,
            @NonNull FensatorToolbar toolbar) {
        this.rootView = rootView;
        this.barrier3 = barrier3;
        this.blockProgramFileName = blockProgramFileName;
        this.changeFile = changeFile;
        this.divider = divider;
        this.groupIdle = groupIdle;
        this.groupNoUri = groupNoUri;
        this.leftViewType = leftViewType;
        this.programFileName = programFileName;
        this.shareFile = shareFile;
        this.subtitle = subtitle;
        this.title = title;
        this.toolbar = toolbar;
    }

    /**
     * Returns the exact view given to bind, the layout root when built by inflate.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent means no container layout parameters and no attachment; the caller places the root
     * itself.
     */
    @NonNull
    public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes the inflater return the layout root rather than the parent, leaving
        // attachment to the code below.
        View root = inflater.inflate(R.layout.fragment_share, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before every lookup and a null result breaks out of the labeled block, so id then
     * names the first missing view and no later lookup runs.
     */
    @NonNull
    public static FragmentShareBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.barrier3;
            // Searches rootView's descendants only; returns null if none has the id.
            Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
            if (barrier3 == null) {
                break missingId;
            }

            id = R.id.block_program_file_name;
            CardView blockProgramFileName = ViewBindings.findChildViewById(rootView, id);
            if (blockProgramFileName == null) {
                break missingId;
            }

            id = R.id.change_file;
            MaterialButton changeFile = ViewBindings.findChildViewById(rootView, id);
            if (changeFile == null) {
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

            id = R.id.group_no_uri;
            // Example: a layout without group_no_uri passes the five lookups before it, breaks
            // with id equal to R.id.group_no_uri, and the message reads Missing required view with
            // ID: <package>:id/group_no_uri.
            Group groupNoUri = ViewBindings.findChildViewById(rootView, id);
            if (groupNoUri == null) {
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

            id = R.id.share_file;
            MaterialButton shareFile = ViewBindings.findChildViewById(rootView, id);
            if (shareFile == null) {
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

            id = R.id.toolbar;
            FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed; casting a root that is not a
            // ConstraintLayout throws ClassCastException.
            return new FragmentShareBinding((ConstraintLayout) rootView, barrier3,
                    blockProgramFileName, changeFile, divider, groupIdle, groupNoUri, leftViewType,
                    programFileName, shareFile, subtitle, title, toolbar);
        }
        // getResourceName yields the package:type/entry form; the String may share the label's
        // name because Java keeps labels in a separate namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning a partial binding keeps each @NonNull field non-null in
        // any binding that exists.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
