// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (Firebase Dynamic Links; the service is
// shut down): the builder of a link; buildShortDynamicLink() answers at once with a short link of
// the domain prefix and a base-36 code of the long link's hash.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private DynamicLink() {
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.domainUriPrefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String code = Long.toString(link.toString().hashCode() & 0xffffffffL, 36);
            return Tasks.forResult(new ShortDynamicLink(Uri.parse(domainUriPrefix + "/" + code)));
        }
    }

    public static class AndroidParameters {
        private AndroidParameters() {
        }

        public static class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class IosParameters {
        private IosParameters() {
        }

        public static class Builder {
            public Builder(String bundleId) {
            }

            public IosParameters build() {
                return new IosParameters();
            }
        }
    }
}
