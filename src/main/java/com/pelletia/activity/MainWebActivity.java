package com.pelletia.activity;

/**
 * 首页横幅（h5）打开的网页，同WebActivity
 */
public class MainWebActivity extends WebActivity {
}
