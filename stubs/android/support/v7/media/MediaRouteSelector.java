/*
 * Stand-in for mediarouter-v7's MediaRouteSelector (no registry here serves that library): the
 * control categories that a route must offer. Two selectors with the same categories match.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaRouteSelector
                && mControlCategories.equals(((MediaRouteSelector) other).mControlCategories);
    }

    @Override
    public int hashCode() {
        return mControlCategories.hashCode();
    }

    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<String>();

        public Builder addControlCategory(String category) {
            if (!mControlCategories.contains(category))
                mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
        }
    }
}
