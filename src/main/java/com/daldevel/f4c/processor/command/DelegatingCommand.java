/*
 * A Command that forwards execute to a wrapped delegate. BaseBizModelProcessor runs any instance
 * on an AsyncTask.
 */
package com.daldevel.f4c.processor.command;

public class DelegatingCommand implements Command {
    private final Command delegate;

    /**
     * The delegate is this object, so a subclass must override execute; otherwise execute calls
     * itself until the stack overflows.
     */
    public DelegatingCommand(){
        this.delegate = this;
    }

    public DelegatingCommand(Command delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object execute(Object... params) throws Exception {
        return delegate.execute(params);
    }
}
