// Stands in for androidx.databinding's DataBinderMapper (the data-binding runtime is not served).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
