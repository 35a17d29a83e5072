/*
 * Lets the user pick media items of one kind from local storage and hands the chosen list back to
 * the caller. initViews reads the picker parameters and any preselected items from the intent,
 * builds the adapter and a grid, then requests the all-files storage permission. Once that
 * permission is granted, loadByType asks MediaLoader for the matching list, and its callback fills
 * the adapter and switches between the grid and the empty view. Without the permission, the empty
 * view offers a button to the system permission page. The confirm button checks the selection
 * count before returning the list.
 */
package com.zendetix.photograph.translate.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendetix.photograph.translate.R
import com.zendetix.photograph.translate.ViewIds
import com.zendetix.photograph.translate.adapter.MediaPickerAdapter
import com.zendetix.photograph.translate.base.AdHostActivity
import com.zendetix.photograph.translate.entity.MediaModel
import com.zendetix.photograph.translate.entity.PickerMediaParameter
import com.zendetix.photograph.translate.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : AdHostActivity() {
    private lateinit var title: String
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: MediaPickerAdapter

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { confirmSelection() }

        // A missing extra falls back to a default PickerMediaParameter, so type, max and min then
        // come from its defaults.
        pickerMediaParameter = intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        // The title is computed once here and reused in the top bar, the warnings and the
        // empty-view texts. Any type other than 1 or 2 counts as audio, matching loadByType.
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }

        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("选择$title")

        val mediaSelected = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // Preselected items from "PickerMedia" reach the adapter only when the list is non-empty.
        // The data list always starts empty and is filled later by setNewData.
        adapter = if (!mediaSelected.isNullOrEmpty()) {
            MediaPickerAdapter(ArrayList(), pickerMediaParameter.max, mediaSelected)
        } else {
            MediaPickerAdapter(ArrayList(), pickerMediaParameter.max)
        }

        // The adapter reports an attempt to go past max. The unit word is "张" for images (type 1)
        // and "个" for every other type.
        adapter.setListener(object : MediaPickerAdapter.MaxCountListener {
            override fun onMaxCountReached() {
                val unit = if (pickerMediaParameter.type == 1) "张" else "个"
                showTimedWarning(findViewById(ViewIds.topBar), "最多${pickerMediaParameter.max}$unit$title")
            }
        })

        // Four columns, with change animations turned off so that toggling a selection redraws an
        // item without the change cross-fade.
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).apply {
            layoutManager = GridLayoutManager(this@PickerMediaActivity, 4)
            adapter = this@PickerMediaActivity.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        // Media loads only when every requested permission is granted. A partial grant or a denial
        // shows the authorization prompt instead.
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    loadByType()
                } else {
                    requestPermission()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                requestPermission()
            }
        })
        showBannerAd(findViewById<FrameLayout>(ViewIds.bannerContainer))
    }

    /**
     * Rechecks the permission here. If it is now held, a loading indicator replaces the prompt and
     * the media list is loaded; otherwise the prompt stays.
     */
    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(true, "正在加载...", null, null, null)
            loadByType()
        }
    }

    /**
     * The grid is made visible only when the adapter has items. The empty branch leaves the
     * RecyclerView's visibility unchanged.
     */
    private fun updateContent() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(false, "暂无$title", null, null, null)
        }
    }

    private fun loadAudios() {
        MediaLoader.loadAudio(this, object : MediaLoader.MediaCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setNewData(mediaList)
                updateContent()
            }
        })
    }

    /**
     * Each loader below fills the adapter and then calls updateContent from its callback.
     */
    private fun loadByType() {
        // Type 1 (图片) loads images, type 2 (视频) videos, and any other type audio.
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudios()
        }
    }

    private fun loadImages() {
        MediaLoader.loadImage(this, object : MediaLoader.MediaCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setNewData(mediaList)
                updateContent()
            }
        })
    }

    private fun loadVideos() {
        MediaLoader.loadVideo(this, object : MediaLoader.MediaCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setNewData(mediaList)
                updateContent()
            }
        })
    }

    /**
     * The checks run in order: an empty selection first, then too few items. For example, with min
     * 3, type 1 and 2 items selected, the warning reads "最少3张图片". The selected list is returned,
     * with result code 1000, only when both checks pass.
     */
    private fun confirmSelection() {
        if (adapter.getSelected().isEmpty()) {
            showTimedWarning(findViewById(ViewIds.topBar), "请选择$title")
        } else if (adapter.getSelected().size < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showTimedWarning(findViewById(ViewIds.topBar), "最少${pickerMediaParameter.min}$unit$title")
        } else {
            val intent = Intent()
            // The result reuses the "PickerMediaOptions" key, which on input carries the
            // parameters.
            intent.putExtra("PickerMediaOptions", adapter.getSelected())
            setResult(1000, intent)
            finish()
        }
    }

    /**
     * Loading after the user grants access is handled by onSystemPermissionBack, not by this
     * button.
     */
    private fun requestPermission() {
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
            false,
            "未授予访问存储权限，无法访问本地$title！",
            "",
            "去授权"
        ) {
            XXPermissions.startPermissionActivity(this@PickerMediaActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
    }
}
