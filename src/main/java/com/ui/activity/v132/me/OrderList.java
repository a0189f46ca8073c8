package com.ui.activity.v132.me;

import com.ui.activity.BaseActivity;

public class OrderList extends BaseActivity {
}
