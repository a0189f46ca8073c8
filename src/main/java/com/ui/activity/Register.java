package com.ui.activity;

public class Register extends BaseActivity {
}
