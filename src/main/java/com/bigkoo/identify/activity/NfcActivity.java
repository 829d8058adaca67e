package com.bigkoo.identify.activity;

//NFC扫描界面的基类，ScanningActivity 只用到 BaseActivity 的功能
public abstract class NfcActivity extends BaseActivity {
}
