package com.ui.activity.wealth;

import com.ui.activity.BaseActivity;

public class SAAManager extends BaseActivity {
}
