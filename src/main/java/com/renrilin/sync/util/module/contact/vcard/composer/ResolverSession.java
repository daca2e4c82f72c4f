/*
 * Ends a session like the base class, except that anything thrown by the base onEnd is discarded
 * and the operations field is then set to null.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

import android.content.ContentResolver;

import com.renrilin.sync.util.module.contact.vcard.ContentSessionBase;

public final class ResolverSession extends ContentSessionBase
{

    public ResolverSession(ContentResolver contentresolver)
    {
        super(contentresolver);
    }

    @Override
    public final void onEnd()
    {
        try {
            super.onEnd();
        } catch(Throwable throwable) { }
        operations = null;
    }
}
