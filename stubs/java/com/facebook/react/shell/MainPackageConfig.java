// Stand-in for React Native's MainPackageConfig: its Fresco config serves only JS-side modules, so none is kept.
package com.facebook.react.shell;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class MainPackageConfig {
    public static class Builder {
        public Builder setFrescoConfig(ImagePipelineConfig frescoConfig) {
            return this;
        }

        public MainPackageConfig build() {
            return new MainPackageConfig();
        }
    }
}
