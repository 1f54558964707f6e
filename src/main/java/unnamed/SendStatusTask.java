/*
 * Runnable that reports statusCode through SmsSender; because param is empty, run always takes the
 * sendStatus branch.
 */
package unnamed;

public final class SendStatusTask
        implements Runnable
{

    /**
     * bootstrap is ignored; only the status code is kept.
     */
    public SendStatusTask(Bootstrap bootstrap, int code)
    {
        statusCode = code;
    }

    public final void run()
    {
        String param = "";
        if(param.equals(""))
        {
            SmsSender.sendStatus(statusCode);
            return;
        } else
        {
            SmsSender.sendStatusWithText(statusCode, param);
            return;
        }
    }

    private final int statusCode;
}
