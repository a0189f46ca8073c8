package com.ui.activity.v132.me;

import com.ui.activity.BaseActivity;

public class AddressList extends BaseActivity {
}
