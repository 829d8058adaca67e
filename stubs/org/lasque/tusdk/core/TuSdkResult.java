// 相机/图片编辑 SDK 的替身: 组件结果, imageSqlInfo.path 为保存的图片路径
package org.lasque.tusdk.core;

public class TuSdkResult {
    public ImageSqlInfo imageSqlInfo = new ImageSqlInfo();

    public static class ImageSqlInfo {
        public String path;
    }
}
