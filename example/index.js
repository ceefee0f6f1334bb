// Example of the JS side (the app's JS bundle is not part of the project): the main component "papa" that
// MainRnActivity runs, calling the native modules and creating the native views the way the bundle does.
// src/test/java/com/evdeza/star/reactnative/ReactBridgeTest.java makes the same native calls;
// RnNativeViewsTest sets the same view props and receives the same native events.
import React from 'react';
import {AppRegistry, DeviceEventEmitter, NativeModules, UIManager, findNodeHandle, requireNativeComponent, View} from 'react-native';

const {IntentModule, RequestOriginApi} = NativeModules;
const Fragment = requireNativeComponent('BaseReactNativeFragment');
const RoomItem = requireNativeComponent('RNRoomItemView');
const LivingIcon = requireNativeComponent('RNLivingIconView');
const Svga = requireNativeComponent('RNSVGAImageView');

class Papa extends React.Component {
  state = {index: null, unread: false};

  async componentDidMount() {
    // native -> JS events of the main screen
    DeviceEventEmitter.addListener('onRecvMessageMarkChange', unread => this.setState({unread}));
    DeviceEventEmitter.addListener('onRefreshHomePageApi', () => this.load());
    await this.load();
    // the native fragment is created by a view-manager command
    UIManager.dispatchViewManagerCommand(findNodeHandle(this.hall),
        UIManager.getViewManagerConfig('BaseReactNativeFragment').Commands.createHallFragment, []);
  }

  async load() {
    const json = await RequestOriginApi.requestRoomIndex();
    this.setState({index: JSON.parse(json)});
  }

  render() {
    return (
      <View style={{flex: 1}}>
        <Fragment style={{flex: 1}} ref={view => (this.hall = view)} />
        <RoomItem style={{height: 80}} nativeViewId="room-1" onSetImage={() => {}} />
        <LivingIcon style={{width: 12, height: 12}} running={true} />
        <Svga style={{width: 60, height: 60}} localSource="live.svga" loops={0} onFinished={() => {}} />
        <View onTouchEnd={() => IntentModule.bannerClick(3, '/modules/activity/index.html')} />
      </View>
    );
  }
}

AppRegistry.registerComponent('papa', () => Papa);
