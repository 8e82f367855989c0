/*
 * Subclass of BaseBizModelProcessor whose registerCommands leaves the SparseArray it is given
 * untouched. The screen therefore gets no command from this model.
 */
package com.daldevel.f4c.processor.complain;

import android.util.SparseArray;

import com.daldevel.f4c.processor.command.BaseBizModelProcessor;
import com.daldevel.f4c.processor.command.Command;

/**
 * Command router of the complaint screen. The screen sends its complaint through ApiClient, so
 * no command is registered here.
 */
public class ComplainResourceModel extends BaseBizModelProcessor {
    @Override
    public void registerCommands(SparseArray<Command> commands) {
    }
}
