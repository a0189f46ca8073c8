package com.ui.activity.wealth;

import com.ui.activity.BaseActivity;

public class ShopAgentAreaAddress extends BaseActivity {
}
