/*
 * Parses vCard text with a parser chosen once per reader. The first non-empty text picks a 2.1,
 * 3.0 or 4.0 parser from its VERSION line. It then adds CategoryMappingEntry, with a
 * ResolverSession attached, and a PostProcessor to that parser as interpreters. The same parser
 * and interpreters are reused for every later call on this reader.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

import android.content.Context;

import com.renrilin.sync.util.module.contact.vcard.VCardParser;
import com.renrilin.sync.util.module.contact.vcard.VCard21Parser;
import com.renrilin.sync.util.module.contact.vcard.VCard30Parser;
import com.renrilin.sync.util.module.contact.vcard.VCard40Parser;
import com.renrilin.sync.util.module.contact.vcard.PostProcessor;
import com.renrilin.sync.util.module.contact.vcard.exception.VCardException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class VCardReader
{

    public VCardReader(Context context)
    {
        this.context = context;
    }



    public void parse(String vcardText)throws VCardException, IOException
    {
        if(vcardText != null && !"".equals(vcardText))
        {
            // Detection runs only while no parser is set. After an unsupported version throws,
            // both fields are still null, so the next call detects again.
            if(parser == null && version == null)
            {
                // The match needs a newline before VERSION, so a VERSION line at the very start of
                // the text is not found and 2.1 is assumed.
                int versionIndex = vcardText.indexOf("\nVERSION:");
                if(versionIndex == -1)
                {
                    version = 21;
                    parser = new VCard21Parser();
                } else
                {
                    // The VERSION line must be followed by another newline, and the substring
                    // starts at the leading newline.
                    String versionLine = vcardText.substring(versionIndex, vcardText.indexOf("\n", versionIndex + 1));
                    // indexOf must be above 0 because index 0 is the newline; in a newline
                    // followed by VERSION:3.0, the 3.0 starts at index 9. 2.1 is tested before 3.0
                    // and 4.0.
                    if(versionLine.indexOf("2.1") > 0)
                    {
                        version = 21;
                        parser = new VCard21Parser();
                    } else
                    if(versionLine.indexOf("3.0") > 0)
                    {
                        parser = new VCard30Parser();
                        version = 30;
                    } else
                    if(versionLine.indexOf("4.0") > 0)
                    {
                        version = 40;
                        parser = new VCard40Parser();
                    }
                }
                if(parser != null)
                {
                    ResolverSession resolversession = new ResolverSession(context.getContentResolver());
                    CategoryMappingEntry categorymappingentry = new CategoryMappingEntry(context, -1040187392);
                    categorymappingentry.addEntryHandler(resolversession);
                    PostProcessor postprocessor = new PostProcessor();
                    parser.addInterpreter(categorymappingentry);
                    parser.addInterpreter(postprocessor);
                } else
                {
                    // A VERSION other than 2.1, 3.0 or 4.0 has no parser.
                    throw new VCardException("Unsupported vCard version");
                }
            }
            // getBytes() with no argument encodes with the platform default charset, and a new
            // stream is made for each call.
            stream = new ByteArrayInputStream(vcardText.getBytes());
            parser.parse(stream);
        }
    }

    private Context context;
    private ByteArrayInputStream stream;
    private Integer version;
    private VCardParser parser;
}
