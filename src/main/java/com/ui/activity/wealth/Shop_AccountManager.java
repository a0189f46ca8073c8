package com.ui.activity.wealth;

import com.ui.activity.BaseActivity;

public class Shop_AccountManager extends BaseActivity {
}
