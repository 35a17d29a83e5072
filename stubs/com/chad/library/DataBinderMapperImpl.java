// Stands in for BaseRecyclerViewAdapterHelper's generated DataBinderMapperImpl (not in the served AAR; it maps no layouts).
package com.chad.library;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
