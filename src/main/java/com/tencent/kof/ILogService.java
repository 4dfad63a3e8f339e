/*
 * Defines a cross-process logging interface and its Binder plumbing. A caller gets an ILogService
 * from Stub.asInterface. If the binder lives in the same process, that returns the local object;
 * otherwise it wraps the binder in a Proxy. Each Proxy method writes the interface token and
 * arguments into a Parcel, calls transact with its transaction code, then reads back any exception
 * and result. On the service side, onTransact checks the token, unpacks the arguments in the same
 * order and dispatches to the concrete implementation, so the write and read orders must stay in
 * step for every call.
 */
package com.tencent.kof;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogService extends IInterface {
	public void initLog(LogInfo mInfo) throws RemoteException;

	public void sendStackLogMsg() throws RemoteException;

	public void sendCrashLogMsg(String mString) throws RemoteException;

	public boolean isRunning() throws RemoteException;

	// Stub本地对象  
	public static abstract class Stub extends Binder implements ILogService {
		private static final String DESCRIPTOR = "com.tencent.kof.ILogService";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and are shared by Proxy and onTransact, so
		 * renumbering only one side would route calls to the wrong method.
		 */
		static final int TRANSACTION_initLog = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_sendStackLogMsg = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendCrashLogMsg = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 3);

		public Stub() {
			// Registering the descriptor is what lets queryLocalInterface hand this object
			// straight back to same-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ILogService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local match is used directly, with no parceling; a null binder has already
			// returned null above.
			if (iin != null && iin instanceof ILogService) {
				return (ILogService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the same string that enforceInterface
			// checks.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_initLog: {
				data.enforceInterface(DESCRIPTOR);
				LogInfo _arg0;
				// A leading int tells whether a LogInfo follows: 0 means null, any other value
				// means six strings follow, matching what Proxy.initLog writes.
				if ((0 != data.readInt())) {
					_arg0 = LogInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.initLog(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendStackLogMsg: {
				data.enforceInterface(DESCRIPTOR);
				this.sendStackLogMsg();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendCrashLogMsg: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				this.sendCrashLogMsg(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isRunning: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isRunning();
				reply.writeNoException();
				// The boolean travels as 1 or 0, and Proxy.isRunning reads any nonzero value as
				// true.
				reply.writeInt(((result) ? (1) : (0)));
				return true;
			}
			}

			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		// proxy远程对象  
		private static class Proxy implements ILogService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void initLog(LogInfo mInfo) throws RemoteException {
				// Both Parcels come from a pool and are recycled in finally, even when transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((mInfo != null)) {
						_data.writeInt(1);
						mInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_initLog, _data, _reply, 0);
					// Rethrows in this process any exception the service recorded in the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendStackLogMsg() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_sendStackLogMsg, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCrashLogMsg(String mString) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(mString);
					mRemote.transact(Stub.TRANSACTION_sendCrashLogMsg, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isRunning() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isRunning, _data, _reply,
							0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

}
