// Stands in for the data-binding base adapters' generated DataBinderMapperImpl (not served; it maps no layouts).
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
