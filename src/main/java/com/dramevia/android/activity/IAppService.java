package com.dramevia.android.activity;

import com.android.volley.toolbox.ImageLoader;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.db.DBHelper;
import com.dramevia.android.rest.RestHelper;
import com.dramevia.android.rest.type.Role;

/**
 * Services an activity reads from the application. BaseActivity delegates each one to
 * DrameViaApplication. Note the flow setter takes a Role while the getter returns a Flow.
 */
public interface IAppService {
    RestHelper getRestHelper();
    Flow getCurrentFlow();
    void setCurrentUserId(int id);
    int getCurrentUserId();
    void setCurrentFlow(Role flow);
    DBHelper getDBHelper();
    DrameViaApplication getDrameViaApplication();
    ImageLoader getImageLoader();
}
