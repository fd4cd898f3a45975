// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves.
package org.simple.eventbus

@Retention(AnnotationRetention.RUNTIME)
annotation class Subscriber

object EventBus {
    private val subscribers = mutableListOf<Any>()

    fun getDefault() = this

    fun register(subscriber: Any) = subscribers.add(subscriber)

    fun unregister(subscriber: Any) = subscribers.remove(subscriber)

    /**
     * Calls subscribers on the posting thread, while AndroidEventBus defaults to the main thread.
     */
    fun post(event: Any) = subscribers.toList().forEach { subscriber ->
        subscriber.javaClass.methods.filter { it.isAnnotationPresent(Subscriber::class.java) && it.parameterTypes.singleOrNull()?.isInstance(event) == true }
                .forEach { it.invoke(subscriber, event) }
    }
}
