package unnamed;

public final class ActionTask
        implements Runnable
{

    /**
     * bootstrap is ignored; only the status code is kept.
     */
    public ActionTask(Bootstrap player, int action)
    {
        value = action;
    }

    public final void run()
    {
        // param is always empty, so only sendStatus is reached.
        String param = "";
        if(param.equals(""))
        {
            SmsSender.sendStatus(value);
            return;
        } else
        {
            SmsSender.sendStatusWithText(value, param);
            return;
        }
    }

    private final int value;
}
