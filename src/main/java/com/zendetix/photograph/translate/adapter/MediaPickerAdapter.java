/*
 * Shows media items as rows with a thumbnail and a check box, and keeps the user's selection in
 * its own list, capped at maxCount. Each tap goes through onItemClick, which changes the selection
 * and re-binds the rows it touched. convert reads the same list to set each check box. Items with
 * flag 1 get a fixed audio icon; all other items load their path through Glide.
 */
package com.zendetix.photograph.translate.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    private final ArrayList<MediaModel> selected = new ArrayList<>();
    private final int maxCount;

    private MaxCountListener listener;

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * Starts with the given items already checked. The list is copied, so later changes to the
     * caller's list do not reach the adapter, and a null list throws.
     */
    public MediaPickerAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selected) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selected.clear();
        this.selected.addAll(selected);
    }


    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2 = helper.getView(R.id.qiv2_item);
        if (item.getFlag() == 1) {
            qiv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv2.setImageResource(R.drawable.icon_audio);
        } else {
            qiv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv2);
        }

        CheckBox checkBox = helper.getView(R.id.cb_item);
        checkBox.clearFocus();
        // Checked state is recomputed from selected on every bind, matched with MediaModel.equals,
        // so a recycled row never keeps an old tick.
        checkBox.setChecked(selected.contains(item));


        TextView textView = helper.getView(R.id.tv_item);
        // Only flag 0 hides the duration label; flag 1 and any other flag show it.
        if (item.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDuration());
        }

    }


    /**
     * Returns the live selection list, not a copy.
     */
    public ArrayList<MediaModel> getSelected() {
        return selected;
    }

    public void setListener(MaxCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            // Example with maxCount 1 and item A chosen: tapping B clears A, re-binds A's row
            // unchecked, then adds B. With maxCount 3 and three chosen, a fourth tap only calls
            // the listener and leaves the row unchanged.
            if (maxCount == 1 && selected.size() == maxCount) {
                // 单选时替换已选项
                int pos = getItemPosition(selected.get(0));
                selected.clear();
                notifyItemChanged(pos);
            } else if (selected.size() == maxCount) {
                if (listener != null) {
                    listener.onMaxCountReached();
                }
                return;
            }
            selected.add(item);
        }
        notifyItemChanged(position);
    }

    // 监听
    public interface MaxCountListener {
        void onMaxCountReached();
    }
}
