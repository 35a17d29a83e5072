/*
 * Custom dislike dialog for the SDK's express ads. It flattens the ad's filter words into one list
 * and shows each as a centered TextView in the layout's dislike list. On a tap it dismisses itself
 * and passes the chosen word to the registered DislikeCallback. The SDK base class drives it
 * through getLayoutId, getTTDislikeListViewIds and getLayoutParams. AdManager creates it for
 * banners and uses the callback to clear the banner container.
 */
package com.zendetix.photograph.translate.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.zendetix.photograph.translate.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface DislikeCallback {
        /**
         * 当用户点击了某个过滤词时回调
         */
        void onFilterWordSelected(FilterWord filterWord);
    }

    /**
     * Flattened once in the constructor. The adapter reads this list, so adapter positions map
     * directly to its elements.
     */
    final List<FilterWord> filterWords;
    final DislikeInfo dislikeInfo;
    private DislikeCallback listener;
    final PersonalizationPrompt personalizationPrompt;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // A null dislikeInfo would throw NullPointerException here; AdManager constructs the
        // dialog only after checking it is non-null.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * 展平 FilterWord 的二级选项。
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> original) {
        List<FilterWord> result = new ArrayList<>();
        // A null options list contributes nothing, so a parent word whose options are null
        // vanishes from the result.
        if (original == null) {
            return result;
        }
        // Words with second-level options are replaced by their leaf options, recursively, and the
        // parents are dropped. For example, [A, B{B1, B2{C}}] becomes [A, B1, C].
        for (FilterWord fw : original) {
            if (!fw.hasSecondOptions()) {
                result.add(fw);
            } else {
                List<FilterWord> opts = fw.getOptions();
                result.addAll(flattenFilterWords(opts));
            }
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // 只返回一个用于展示 FilterWord 列表的 ListView id
        return new int[]{R.id.lv_dislike_custom};
    }

    /**
     * 如果子类需要指定对话框宽高等参数，在此进行设置。
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 找到自定义 ListView，并设置点击监听
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        // The list shows exactly the flattened words, in the same order.
        listView.setAdapter(new FilterWordAdapter());

        listView.setOnItemClickListener((parent, view, position, id) -> {
            onFilterWordClicked(parent, view, position, id);
        });

    }

    /**
     * 当用户点击了某个过滤词时回调该方法。
     * @param parent ListView 父视图
     * @param view   被点击的 item 视图
     * @param position  item 在列表中的位置
     * @param id        item 的 id（这里用 position 作为 id）
     */
    private void onFilterWordClicked(
            AdapterView<?> parent, View view, int position, long id
    ) {
        // Dismissing first means the dialog closes even when no listener is set or the item lookup
        // fails.
        dismiss();

        if (listener != null) {
            FilterWord selected = null;
            // Any failure in the lookup is swallowed, and the listener then receives null.
            try {
                selected = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignored) { }
            listener.onFilterWordSelected(selected);
        }
    }

    public void setListener(DislikeCallback cb) {
        listener = cb;
    }

    /**
     * 用于展示过滤词的简单 Adapter。
     */
    class FilterWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // flattenFilterWords always returns a list, so filterWords is never null and these
            // checks never fire.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so row views are
            // never reused. Padding is 40 px on each side and the text is opaque black.
            FilterWord filterWord = (FilterWord) getItem(position);
            // 简单构造一个 TextView 作为 item
            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(0xFF000000);
            tv.setGravity(Gravity.CENTER);
            tv.setText(filterWord.getName());
            return tv;
        }
    }
}
