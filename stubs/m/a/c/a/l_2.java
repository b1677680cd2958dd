// Stands in for the MQTT client's QoS under its shrunk name: hands on to org.fusesource.mqtt.client.QoS.
package m.a.c.a;

import org.fusesource.mqtt.client.QoS;

/**
 * Lacks AT_MOST_ONCE and EXACTLY_ONCE, which the client's QoS has.
 */
public enum l_2 {
    AT_LEAST_ONCE;

    QoS qos() {
        return QoS.valueOf(name());
    }
}
