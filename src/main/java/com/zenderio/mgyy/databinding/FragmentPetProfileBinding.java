/*
 * Binds the pet profile fragment layout, a FrameLayout root holding two TextViews, three
 * LinearLayout items, a background ImageView and a RecyclerView of profiles. The inflate methods
 * build the tree and delegate to bind. bind finds each of the seven children by id in a fixed
 * order and builds the holder only when all are present. A missing child causes a
 * NullPointerException whose message gives that id's resource name.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class FragmentPetProfileBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnAddPet;

    @NonNull
    public final TextView cardAddPetProfile;

    @NonNull
    public final LinearLayout itemPetAlbum;

    @NonNull
    public final LinearLayout itemPetBath;

    @NonNull
    public final LinearLayout itemPetNotes;

    @NonNull
    public final ImageView ivPetProfileBackground;

    @NonNull
    public final RecyclerView rvPetProfiles;

    /**
     * Private, so holders come only from bind, which passes only lookups confirmed non-null.
     */
    private FragmentPetProfileBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddPet,
            @NonNull TextView cardAddPetProfile, @NonNull LinearLayout itemPetAlbum,
            @NonNull LinearLayout itemPetBath, @NonNull LinearLayout itemPetNotes,
            @NonNull ImageView ivPetProfileBackground, @NonNull RecyclerView rvPetProfiles) {
        this.rootView = rootView;
        this.btnAddPet = btnAddPet;
        this.cardAddPetProfile = cardAddPetProfile;
        this.itemPetAlbum = itemPetAlbum;
        this.itemPetBath = itemPetBath;
        this.itemPetNotes = itemPetNotes;
        this.ivPetProfileBackground = ivPetProfileBackground;
        this.rvPetProfiles = rvPetProfiles;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPetProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment, so the root has no
        // container-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPetProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is never attached by the inflater itself. The explicit add that follows runs
        // only when attachToParent is true, and it requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_pet_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPetProfileBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a break leaves it naming the child that was
        // not found.
        int id;
        // A null from any lookup jumps to the error path below. Later ids in the list are not
        // searched once one is missing.
        missingId: {
            id = R.id.btn_add_pet;
            TextView btnAddPet = ViewBindings.findChildViewById(rootView, id);
            if (btnAddPet == null) {
                break missingId;
            }

            id = R.id.card_add_pet_profile;
            // card_add_pet_profile is looked up as a TextView, like btn_add_pet. A view of another
            // class under that id would fail here with a ClassCastException rather than the
            // missing-view error.
            TextView cardAddPetProfile = ViewBindings.findChildViewById(rootView, id);
            if (cardAddPetProfile == null) {
                break missingId;
            }

            id = R.id.item_pet_album;
            LinearLayout itemPetAlbum = ViewBindings.findChildViewById(rootView, id);
            if (itemPetAlbum == null) {
                break missingId;
            }

            id = R.id.item_pet_bath;
            LinearLayout itemPetBath = ViewBindings.findChildViewById(rootView, id);
            if (itemPetBath == null) {
                break missingId;
            }

            id = R.id.item_pet_notes;
            LinearLayout itemPetNotes = ViewBindings.findChildViewById(rootView, id);
            if (itemPetNotes == null) {
                break missingId;
            }

            id = R.id.iv_pet_profile_background;
            ImageView ivPetProfileBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivPetProfileBackground == null) {
                break missingId;
            }

            id = R.id.rv_pet_profiles;
            RecyclerView rvPetProfiles = ViewBindings.findChildViewById(rootView, id);
            if (rvPetProfiles == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws a ClassCastException after all
            // seven lookups have succeeded.
            return new FragmentPetProfileBinding((FrameLayout) rootView, btnAddPet,
                    cardAddPetProfile, itemPetAlbum, itemPetBath, itemPetNotes,
                    ivPetProfileBackground, rvPetProfiles);
        }
        // For example, if item_pet_bath is absent, btn_add_pet through item_pet_album are found
        // first and the message ends with item_pet_bath's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
