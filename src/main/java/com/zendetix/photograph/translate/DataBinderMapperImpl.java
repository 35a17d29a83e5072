/*
 * Data-binding mapper for this module that maps no layouts of its own and hands lookups to two
 * library mappers.
 */
package com.zendetix.photograph.translate;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // The list holds the androidx base-adapters mapper first, then the mapper from the
        // com.chad library.
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }
}
