package com.talrivik.tosingpk.module.ui.base;

/**
 * Base of the account and settings screens; it behaves as BaseActivity.
 */
public abstract class BaseMusicActivity extends BaseActivity {
}
