/*
 * Calls methods on a target object by name, through reflection. The constructor collects the
 * target's public methods marked with the runtime-retained Command annotation into a name-keyed
 * map. invoke then looks a name up and calls that method on the target with the given arguments.
 */
package com.landerel.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CommandExecutor 
{
	private Object target;
	private HashMap<String, Method> commands;
	
	public CommandExecutor(Object target)
	{
		this.target = target;
		
		Method[] ms = target.getClass().getMethods();
		if (ms == null)
			return;
		
		this.commands = new HashMap<String, Method>();
		for (Method m : ms)
		{
			if (m.isAnnotationPresent(Command.class))
			{
				// Overloads of one command name are rejected at construction, since the map holds
				// one method per name.
				if (this.commands.containsKey(m.getName()))
					throw new RuntimeException("find more than one command methods with the same name: " + m.getName());
				
				this.commands.put(m.getName(), m);
			}
		}
	}
	
	public Object invoke(String command, Object... args) throws InvocationException, InvocationTargetException
	{
		Method m = this.commands.get(command);
		if (m == null)
		{
			// An unknown name fails here, before any reflection call.
			throw new InvocationException(command + " not found");
		}
		else
		{
			try
			{
				m.setAccessible(true);
				// Exceptions thrown by the command itself reach the caller wrapped in
				// InvocationTargetException.
				return m.invoke(this.target, args);
			} 
			catch (IllegalAccessException e) 
			{
				throw new InvocationException(e);
			}
		}
	}
	
    @Target({ ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
	public static @interface Command
	{
		
	}
	
	public class InvocationException extends Exception
	{
		private static final long serialVersionUID = 7689802327736091185L;

		public InvocationException(Throwable e)
		{
			super(e);
		}
		
		public InvocationException(String e)
		{
			super(e);
		}
	}
}
