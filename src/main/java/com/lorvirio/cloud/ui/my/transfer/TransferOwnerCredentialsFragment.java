/*
 * Collects one to nine photos as proof for handing a bicycle to a new owner, then passes them on
 * to the next step. The bicycle and the chosen user arrive as arguments from the user-picking
 * screen and go out unchanged, together with the photos, to TransferOwnerAuthInfoFragment.
 * imagePaths holds the real selection, and imageArray is what the grid shows; notifyImagePaths
 * builds imageArray from imagePaths and adds a trailing add tile. Results from both the picker and
 * the preview come back through onActivityResult, which replaces the selection and rebuilds the
 * grid.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.lorvirio.cloud.ui.base.BaseFragment;
import com.lorvirio.cloud.ui.imagepicker.GlideEngine;
import com.lorvirio.cloud.ui.imagepicker.ImagePreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransferOwnerCredentialsFragment extends BaseFragment {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_admin)
    QMUIRoundButton btn_admin;
    @BindView(R.id.btn_cancel)
    QMUIRoundButton btn_cancel;
    /**
     * The user's selection and the single source for the grid, the preview, the picker's
     * preselection and the next screen's arguments.
     */
    private List<LocalMedia> imagePaths = new ArrayList<>();

    PhotoAdapter adapter;
    /**
     * Grid contents: the selected photos followed by at most one placeholder whose compress path
     * is "add". Positions below imagePaths.size() line up with imagePaths.
     */
    ArrayList<LocalMedia> imageArray = new ArrayList<>();
    /**
     * One limit serves both the picker and the add tile; once 9 photos are chosen, the add tile is
     * dropped.
     */
    final static int MAX_PHOTO_COUNT = 9;

    TransferBicycleResponse currentResponse;
    BicycleKeyUserResponse userResponse;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_owner_credentials, null);
        ButterKnife.bind(this, rootView);
        // Both arguments are required here, but they are only carried through to the next
        // fragment.
        currentResponse = (TransferBicycleResponse) getArguments().getSerializable("data");
        userResponse = (BicycleKeyUserResponse) getArguments().getSerializable("userData");
        initView();
        initData();
        return rootView;
    }

    private void initData() {

    }

    private void initView() {
        mTopBar.setTitle("转让凭证");
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        imageArray = new ArrayList<>();
        // The grid starts with just the add tile, since nothing is selected yet.
        LocalMedia addLocalMedia = new LocalMedia();
        addLocalMedia.setCompressPath("add");
        imageArray.add(addLocalMedia);

        recyclerView.setLayoutManager(manager);
        adapter = new PhotoAdapter(R.layout.item_photo_icon, imageArray);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The add tile opens the picker with the current selection already checked, so its
            // result is the whole new selection rather than extra photos. Any other tile opens the
            // preview at that position.
            if (imageArray.get(position).getCompressPath().equals("add")) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .compress(true)
                        .isCamera(true)
                        .maxSelectNum(MAX_PHOTO_COUNT)
                        .selectionMedia(imagePaths)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("previewSelectList", (Serializable) imagePaths);
                bundle.putInt("position", position);
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                intent.putExtras(bundle);
                // Uses the picker's CHOOSE_REQUEST code too, so whatever this screen returns is
                // handled as a new selection too.
                startActivityForResult(intent, PictureConfig.CHOOSE_REQUEST);
            }
        });
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            // The position indexes imagePaths directly, which holds because photos come first in
            // imageArray and the add tile is last.
            imagePaths.remove(position);
            notifyImagePaths();
        });

        btn_admin.setOnClickListener(v -> {
            // Moving on with no photos is blocked, and a toast asks for at least one credential
            // image.
            if (imagePaths.size() == 0) {
                RxToast.info("请至少上传一张转让凭证");
                return;
            }
            QMUIFragment fragment = new TransferOwnerAuthInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", currentResponse);
            bundle.putSerializable("userData", userResponse);
            bundle.putSerializable("images", (Serializable) imagePaths);
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends the hosting activity, which leaves the whole transfer flow rather
                // than going back one step.
                RxActivityTool.finishActivity(getActivity());
            }
        });
    }

    /**
     * Rebuilds the grid from imagePaths. For example, 3 photos give 4 tiles (3 plus add), while 9
     * photos give 9 tiles and no add tile.
     */
    private void notifyImagePaths() {
        imageArray.clear();
        imageArray.addAll(imagePaths);
        if (imageArray.size() < MAX_PHOTO_COUNT) {
            LocalMedia addLocalMedia = new LocalMedia();
            addLocalMedia.setCompressPath("add");
            imageArray.add(addLocalMedia);
        }
        adapter.setNewData(imageArray);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Clearing first makes the result replace the old selection, which matches the
                // picker having been opened with that selection checked.
                imagePaths.clear();
                // Without a scheduler this runs synchronously, so imagePaths is filled before the
                // grid is rebuilt below.
                Observable.fromIterable(PictureSelector.obtainMultipleResult(data))
                        .subscribe(localMedia -> imagePaths.add(localMedia));
                RxLogTool.i(JSON.toJSONString(imagePaths));
                notifyImagePaths();
            }
        }
    }

}
