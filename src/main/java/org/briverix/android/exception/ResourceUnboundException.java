/*
 * Unchecked exception that carries only a detail message, passed straight to RuntimeException.
 */
package org.briverix.android.exception;

public class ResourceUnboundException extends RuntimeException
{
	private static final long serialVersionUID = -4579856099421147612L;

	public ResourceUnboundException(String detailMessage)
	{
		super(detailMessage);
	}
	
}
