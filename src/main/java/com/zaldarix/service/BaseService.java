package com.zaldarix.service;

import android.app.Service;

/**
 * Base of the help desk's services.
 */
public abstract class BaseService extends Service {
}
