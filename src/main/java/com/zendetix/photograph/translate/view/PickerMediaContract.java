/*
 * The launch input travels to `PickerMediaActivity` as an extra, and `parseResult` turns the
 * picker's answer into a `Result`. Any other result code, or a missing intent or list, yields
 * picker false with an empty list, so callers never receive a null list.
 */
package com.zendetix.photograph.translate.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.zendetix.photograph.translate.activity.PickerMediaActivity;
import com.zendetix.photograph.translate.entity.MediaModel;
import com.zendetix.photograph.translate.entity.PickerMediaParameter;

import java.util.ArrayList;

/**
 * Opens the media picker with its options under "PickerMediaOptions". The picker answers with
 * result code 1000 and the chosen items under the same key.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaContract.Result> {

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        // `PickerMediaParameter` is put as an extra, so it must be a type the intent can carry.
        return new Intent(context, PickerMediaActivity.class).putExtra("PickerMediaOptions", input);
    }

    @Override
    public Result parseResult(int resultCode, Intent intent) {
        // Back presses and other codes fail this check and fall through to the empty result.
        if (resultCode == 1000 && intent != null) {
            ArrayList<MediaModel> data = intent.getParcelableArrayListExtra("PickerMediaOptions");
            if (data != null) {
                return new Result(true, data);
            }
        }
        // A new empty list, so a caller may add to it without affecting anything else.
        return new Result(false, new ArrayList<>());
    }

    // 选择结果
    public static class Result {

        /**
         * True only when the picker returned code 1000 with a list attached, even if that list is
         * empty.
         */
        private final boolean picker;
        private final ArrayList<MediaModel> resultData;

        public Result(boolean picker, ArrayList<MediaModel> resultData) {
            this.picker = picker;
            this.resultData = resultData;
        }

        // 是否选择了媒体
        public boolean isPicker() {
            return picker;
        }

        public ArrayList<MediaModel> getResultData() {
            return resultData;
        }
    }
}
