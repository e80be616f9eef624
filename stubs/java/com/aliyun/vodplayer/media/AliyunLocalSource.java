// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// AliyunLocalSource: a local file path or address for AliyunVodPlayer, made by its builder.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {

    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {

        private String source;

        public AliyunLocalSourceBuilder() {
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
        }

        public AliyunLocalSource build() {
            // The title set on the builder is dropped here; the SDK keeps it.
            return new AliyunLocalSource(source);
        }
    }
}
