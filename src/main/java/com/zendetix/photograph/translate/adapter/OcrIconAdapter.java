/*
 * Binds a list of drawable resource ids into item_ocr rows, each id shown as the image of iv_item.
 */
package com.zendetix.photograph.translate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendetix.photograph.translate.R;

import java.util.List;

public class OcrIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public OcrIconAdapter(List<Integer> data) {
        super(R.layout.item_ocr, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
