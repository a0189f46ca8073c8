package com.ui.activity.wealth;

import com.ui.activity.BaseActivity;

public class OpenSAAInfo extends BaseActivity {
}
