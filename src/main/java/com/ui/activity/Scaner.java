package com.ui.activity;

public class Scaner extends BaseActivity {
}
