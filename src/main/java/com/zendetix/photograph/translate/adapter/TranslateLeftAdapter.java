/*
 * Lists voice translation entries, each row showing the content and its translation inside a panel
 * with 10dp rounded corners.
 */
package com.zendetix.photograph.translate.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.entity.TranslateVoiceModel;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

/**
 * 适配器。
 */
public class TranslateLeftAdapter extends BaseQuickAdapter<TranslateVoiceModel, BaseViewHolder> {

    public TranslateLeftAdapter(List<TranslateVoiceModel> data) {
        super(R.layout.item_translate_voice_left, data);
    }

    /**
     * The view type from getDefItemViewType is passed in as the layout to inflate, so each model's
     * getViewType must name a layout that holds qll_item, tv_item1 and tv_item2.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, TranslateVoiceModel item) {
        QMUILinearLayout qmlLayout = helper.getView(R.id.qll_item);
        // 10dp is converted to pixels at the screen density, e.g. 30px at density 3.
        qmlLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 10));
        helper.setText(R.id.tv_item1, item.getContent());
        helper.setText(R.id.tv_item2, item.getTranslation());
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItem(position).getViewType();
    }


}
