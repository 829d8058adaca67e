// 相机/图片编辑 SDK 的替身: 组件界面 (回调参数的类型)
package org.lasque.tusdk.impl.activity;

public class TuFragment {
}
